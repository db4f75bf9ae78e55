package com.lannorel.configurator.service;

import com.lannorel.configurator.domain.LinkedItemDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines a target list of linked item definitions with the linked item definitions of the current class,
 * marking which of them are present in the class.
 */
public class LinkedItemOverlayProcessor {

    /*
     * This method will set inClass false for all of the LinkedItemDefinitions
     */
    public void initialize(List<LinkedItemDefinition> targetLinkedItems) {
        if (targetLinkedItems != null) {
            // mark all lis as not present in class
            setInClassFlag(targetLinkedItems, Boolean.FALSE);
        }
    }

    /**
     * This method will mark class linked items present in class by setting 'inClass' true and returns
     * the target linked items followed by the class linked items
     */
    public List<LinkedItemDefinition> overlay(List<LinkedItemDefinition> targetLinkedItems, List<LinkedItemDefinition> currentClassLinkedItems) {
        List<LinkedItemDefinition> retval = new ArrayList<LinkedItemDefinition>();
        if (targetLinkedItems != null) {
            retval.addAll(targetLinkedItems);
        }

        if (currentClassLinkedItems != null) {
            setInClassFlag(currentClassLinkedItems, Boolean.TRUE);
            retval.addAll(currentClassLinkedItems);
        }

        return retval;
    }

    private void setInClassFlag(List<LinkedItemDefinition> currentClassLinkedItems, Boolean value) {
        for (LinkedItemDefinition liDef : currentClassLinkedItems) {
            liDef.setInClass(value);
        }
    }
}
