/*
 * Defines the visibility modes, each built from a numeric code. The constructor's switch turns
 * that code into a display label and a record-count key, and the three accessors return the code,
 * the label and the key.
 */
package com.lannorel.data.service;

/**
 * Visibility mode with its integer, string and record count values.
 */
public enum VisibilityMode {

    SalesRepView(0),
    ManagerView(1),
    PersonalView(2),
    AllView(3),
    OrganizationView(5),
    GroupView(7),
    CatalogView(8),
    SubOrganizationView(9);

    private final int intVal;
    private final String strVal;
    /**
     * Starts empty, so the switch cases that set no key leave GroupView, CatalogView and
     * SubOrganizationView returning "" from recordCountStrVal().
     */
    private String recordCountStrVal = "";

    private VisibilityMode(int val) {
        switch(val) {
            case 0:
                strVal = "Sales Rep";
                recordCountStrVal = "SalesRepView";
                break;
            case 1:
                strVal = "Manager";
                recordCountStrVal = "ManagerView";
                break;
            case 2:
                strVal = "Personal";
                // PersonalView shares the "SalesRepView" record-count key.
                recordCountStrVal = "SalesRepView";
                break;
            case 3:
                strVal = "All";
                recordCountStrVal = "AllView";
                break;
            case 5:
                strVal = "Organization";
                recordCountStrVal = "OrganizationView";
                break;
            case 7:
                strVal = "Group";
                break;
            case 8:
                strVal = "Catalog";
                break;
            case 9:
                strVal = "Sub-Organization";
                break;
            // None of the declared constants reaches this branch.
            default:
                strVal = "";
                break;
        }

        // Holds the given code, not the ordinal: OrganizationView has ordinal 4 but returns 5 from
        // intVal().
        this.intVal = val;
    }

    /**
     * Get integer value of visible mode.
     */
    public int intVal() {
        return intVal;
    }

    /**
     * Get string value of visible mode.
     */
    public String strVal() {
        return strVal;
    }

    public String recordCountStrVal() {
        return recordCountStrVal;
    }
}
