package com.lannorel.configurator.model;

import com.lannorel.common.util.BooleanUtils;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.LinkedItemDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * LinkedItemTypeFactory creates LinkedItemType domain objects from LinkedItemDefinition
 * domain objects.
 */
public class LinkedItemTypeFactory {

    /**
     * Creates LinkedItemType from LinkedItemDefinition.
     * 
     * @param linkedItemDefinition
     *            the LinkedItemDefinition representing the persisted LinkedItemType.
     * @return the LinkedItemType object, which is the runtime object that maps from the persisted
     *         structure.
     */
    public LinkedItemType create(LinkedItemDefinition linkedItemDefinition) {
        LinkedItemType linkedItemType = new LinkedItemType();
        linkedItemType.setId(linkedItemDefinition.getId());
        linkedItemType.setName(linkedItemDefinition.getName());
        linkedItemType.setBusCompFieldName(linkedItemDefinition.getBusCompFieldName());
        linkedItemType.setBusCompName(linkedItemDefinition.getBusCompName());
        linkedItemType.setBusObjName(linkedItemDefinition.getBusObjName());
        linkedItemType.setContextVariableName(linkedItemDefinition.getContextVariableName());
        linkedItemType.setDefinedOnClass(BooleanUtils.booleanValue(linkedItemDefinition.getInClass()));
        linkedItemType.setDefaultValue(linkedItemDefinition.getDefaultValue());
        linkedItemType.setDescription(linkedItemDefinition.getDescription());
        linkedItemType.setExpression(linkedItemDefinition.getExpression());
        linkedItemType.setKeyword(linkedItemDefinition.getKeyword());
        linkedItemType.setNeedsExecution(StringUtils.isTrue(linkedItemDefinition.getNeedsExecution()));
        linkedItemType.setSearchSpec(linkedItemDefinition.getSearchSpec());
        linkedItemType.setSortSpec(linkedItemDefinition.getSortSpec());
        return linkedItemType;
    }

    /**
     * Creates list of LinkedItemType from LinkedItemDefinition.
     * 
     * @param linkedItemDefinitions
     *            - list of LinkedItemTypeDefinition representing the persistent LinkedItemType.
     * @return list of LinkedItemType objects, which are runtime objects that maps from the
     *         persisted structure.
     */
    public List<LinkedItemType> createLinkedItemTypes(List<LinkedItemDefinition> linkedItemDefinitions) {
        ArrayList<LinkedItemType> linkedItemTypes = new ArrayList<LinkedItemType>();
        if (linkedItemDefinitions != null) {
            for (LinkedItemDefinition linkedItemDefinition : linkedItemDefinitions) {
                linkedItemTypes.add(create(linkedItemDefinition));
            }
        }
        return linkedItemTypes;
    }
}
