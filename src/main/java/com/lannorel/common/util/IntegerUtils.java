package com.lannorel.common.util;

/**
 * Integer nesneleri işlemek için kullanılan sınıf.
 */
public class IntegerUtils {
    
    /**
     * Verilen stringi Integer'e dönüştürür. Eğer verilen string Integer
     * için geçerli bir format değilse default olarak verilen değer döner.
     * 
     * @param toParse Sayıya çevirilecek string. 
     * @param defaultValue sayı çevirilemediğinde döndürülecek olan değer.
     * @return toParse parametresi integer'a çevrilebildiğinde ona karşılık gelen sayıyı,
     * geçerli olmadığında ise defaultValue değerindeki sayı döner. 
     */
    public static Integer parse(String toParse, Integer defaultValue){
        Integer retval = null;
        try {
            retval = Integer.parseInt(toParse);
        } catch (NumberFormatException e) {
            retval = defaultValue;
        }
        return retval;
    }

}
