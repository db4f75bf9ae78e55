/*
 * Builds the input property set for setting linked item values. The root is typed "InputPropSet",
 * and each override becomes a "LinkItemOverwrite" child. The child's value is the override's
 * product id, or the given default when that id is null. A null list yields a root with no
 * children.
 */
package com.lannorel.common.service;

import com.lannorel.configurator.service.LinkedItemOverride;
import com.siebel.data.SiebelPropertySet;

import java.util.List;
import java.util.Map;

public class SetLinkItemValuesParameterFactory {
    
    public SiebelPropertySet create(List<LinkedItemOverride> linkItemOverwriteList){
        // With no default, any override lacking a product id gets a null child value.
        return create(linkItemOverwriteList, null);
    }
    
    public SiebelPropertySet create(List<LinkedItemOverride> linkItemOverwriteList, String defaultProductId) {
        SiebelPropertySet ps = new SiebelPropertySet();
        ps.setType("InputPropSet");
        if (linkItemOverwriteList!=null) {
             for (LinkedItemOverride linkItemOverwrite: linkItemOverwriteList) {
                SiebelPropertySet linkItemOverwritePropertySet = new SiebelPropertySet();
                linkItemOverwritePropertySet.setType("LinkItemOverwrite");
                if(linkItemOverwrite.getProductId()==null){
                    linkItemOverwritePropertySet.setValue(defaultProductId);
                }else{
                    linkItemOverwritePropertySet.setValue(linkItemOverwrite.getProductId());
                }
                // getNameValuePairList must not return null, because entrySet is called on it
                // directly.
                for(Map.Entry<String, String> entry: linkItemOverwrite.getNameValuePairList().entrySet()){
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if(key!=null && value!=null){
                        linkItemOverwritePropertySet.setProperty(key, value);
                    }
                }
                // Example: an override whose only pair is ("Color", null) sets no property, so its
                // child is left out.
                if(linkItemOverwritePropertySet.getPropertyCount()>0){
                    ps.addChild(linkItemOverwritePropertySet);
                }
            }
        }
        return ps;
    }

}
