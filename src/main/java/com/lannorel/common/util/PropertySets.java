package com.lannorel.common.util;

import com.siebel.data.SiebelPropertySet;

public class PropertySets {
    /**
     * Bu metot property set nesnesi içinde isim değerine göre süzerek alt Property seti almak için kullanılır.
     * 
     * @param propertySet SiebelPropertySet nesnesi, parent nesne
     * @param childName String, üzerinde işlem yapılacak olan SiebelPropertySet nesnesinin isim değeri
     * @return SiebelPropertySet, parent Property set altından parametre olarak verilen isim değerine sahip alt Property seti döner.
     * Eğer parametreler null olursa veya geçerli bir propertyset bulunamazsa null döner.
     */
    public static SiebelPropertySet findChildByName(SiebelPropertySet propertySet, String childName) {
        if (propertySet == null || childName == null) {
            return null;
        }
        
        SiebelPropertySet result = null;   
        
        int childCount = propertySet.getChildCount();

        for (int i = 0; i < childCount; i++) {
            SiebelPropertySet currentChild = propertySet.getChild(i);
            String type = currentChild.getType();
            
            if (childName.equals(type)) {
                result = currentChild;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Gelen PS altındaki alt-childların indekslerini vererek alt PS alabilmek için kullanılır.
     * Her indeks bir alt seviyedeki child'ı seçer.
     * @param siebelPropertySet kök PS
     * @param positions sırasıyla her seviyedeki child indeksi
     * @return bulunan alt PS; parametreler null ise veya indekslerden biri geçersizse null
     */
    public static SiebelPropertySet getChild(SiebelPropertySet siebelPropertySet, int... positions){
        SiebelPropertySet retval = null;
        
        if(siebelPropertySet != null && positions != null){
            SiebelPropertySet currentPSNode = siebelPropertySet; // Root for iteration
            
            for (int position : positions) {
                int childCount = currentPSNode.getChildCount();
                
                if(position < 0 || childCount <= 0 || childCount <= position){ // No such child section
                    currentPSNode = null;
                    break;
                }
                
                currentPSNode = currentPSNode.getChild(position);
            }
            
            retval = currentPSNode;
        } else {
            return retval;
        }
        
        return retval;
    }
    
    /**
     * Genel amaçlı olarak bir Siebel PS'ten değer almak için kullanılabilir. İstenirse
     * property set'ten null değer dönmek yerine boş string döner.
     * @param siebelPS null olmamalı. Değer alınacak olan PS argüman.
     * @param propertyName alınmak istenen property name.
     * @param noNulls EĞER PS'ten dönecek değerin null olmasını istemiyorsanız true. Bu durumda
     * null değeri gelirse boş string döner. Eğer bu değer false ise null değer döner.
     */
    public static String getProperty(SiebelPropertySet siebelPS, String propertyName, boolean noNulls){
        String retval = siebelPS.getProperty(propertyName);
        if(noNulls && retval == null)
            retval = "";
        
        return retval;
    }
}
