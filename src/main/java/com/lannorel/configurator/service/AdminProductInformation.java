/*
 * Exposes product details held in a wrapped IssVOD object, paired with a product id string. Each
 * accessor checks for a missing IssVOD and then returns a fixed default instead of throwing: an
 * empty string, null or false. Version data and UI options come only from the first entry of their
 * lists. getAllUiGroups builds on getUiOption, so both return null in the same cases.
 */
package com.lannorel.configurator.service;

import com.lannorel.configurator.domain.IssVOD;
import com.lannorel.configurator.domain.IssVodVersions;
import com.lannorel.configurator.domain.LinkedItemDefinition;
import com.lannorel.configurator.domain.UiGroup;
import com.lannorel.configurator.domain.UiOption;
import com.lannorel.configurator.domain.UiProperty;

import java.util.List;

public class AdminProductInformation
{
    /**
     * Null after the no-argument constructor until setIssVod is called, which is why every
     * accessor checks it first.
     */
    private IssVOD   issVod;
    private String   productId;

    public AdminProductInformation()
    {
        // The product id starts as an empty string rather than null, while issVod stays null.
        productId = "";
    }
    public AdminProductInformation(final IssVOD issVod, final String productId)
    {
        this.issVod = issVod;
        this.productId = productId;
    }
    public IssVOD getIssVod()
    {
        return issVod;
    }
    public String getProductId()
    {
        return productId;
    }
    public void setIssVod(final IssVOD issVod)
    {
        this.issVod = issVod;
    }
    public void setProductId(final String productId)
    {
        this.productId = productId;
    }
    public List<UiGroup> getAllUiGroups()
    {
        // getUiOption is called twice here; both calls see the same first list entry as long as
        // issVod is unchanged, and the method returns null when there is no IssVOD or no UI
        // option.
        if( getUiOption() != null )
        {
            return getUiOption().getUiGroups();
        }
        else
        {
            return null;
        }
    }
    public List<UiProperty> getUiProperties()
    {
        if( issVod != null )
        {
            return issVod.getUiProperties();
        }
        else
        {
            return null;
        }
    }
    public String getReleasedVersion()
    {
        // Only the first versions entry is read; a null IssVOD, a null or empty list, or a null
        // first element all give an empty string.
        if( issVod != null &&
            issVod.getVersions() != null &&
            !issVod.getVersions().isEmpty() &&
            issVod.getVersions().get(0) != null)
        {
            // The cast needs the first list element to be an IssVodVersions, or it throws
            // ClassCastException.
            return ((IssVodVersions) issVod.getVersions().get(0)).getVersion();
        }
        return "";
    }
    public String getClassId()
    {
        // Same guard as getReleasedVersion, but a missing version gives null here rather than an
        // empty string.
        if( issVod != null &&
            issVod.getVersions() != null &&
            !issVod.getVersions().isEmpty() &&
            issVod.getVersions().get(0) != null)
        {
            return ((IssVodVersions) issVod.getVersions().get(0)).getClassId();
        }
        return null;
    }
    public boolean isCheckEligibility()
    {
        if( issVod != null )
        {
            // With no IssVOD both eligibility flags read as false.
            return issVod.getCheckEligibility();
        }
        else
        {
            return false;
        }
    }
    public boolean isEligibilityInclusive()
    {
        if( issVod != null )
        {
            return issVod.getInclusiveEligibility();
        }
        else
        {
            return false;
        }
    }
    public String getUnitOfMeasure()
    {
        if( issVod != null )
        {
            return issVod.getUnitOfMeasure();
        }
        else
        {
            return "";
        }
    }
    /**
     * @param languageCode - language code, like ENU
     * @return display name defined for the product or an empty string
     */
    public String getVodDisplayName(final String languageCode)
    {
        if( issVod == null )
        {
            return "";
        }
        else
        {
            return issVod.getVodDisplayName(languageCode);
        }
    }
    public String getProductLine()
    {
        // The product line, line id, service type, product type and structure type getters all
        // return an empty string when no IssVOD is set.
        if( issVod != null )
        {
            return issVod.getProductLine();
        }
        return "";
    }
    public String getProductLineId()
    {
        if( issVod != null )
        {
            return issVod.getProductLineId();
        }
        return "";
    }
    public String getServiceType()
    {
        if( issVod != null )
        {
            return issVod.getServiceType();
        }
        return "";
    }
    public String getProductType()
    {
        if( issVod != null )
        {
            return issVod.getProductType();
        }
        return "";
    }
    /**
     * Returns the structure type of the package
     *
     * @return structure type of the package or empty string.
     */
    public String getStructureType()
    {
        if( issVod != null )
        {
            return issVod.getStructureType();
        }
        return "";
    }
    /**
     * Returns the UI Option for the product or null
     * @return UI Option for the product or null
     */
    public UiOption getUiOption()
    {
        // Uses the first UI option and casts it to UiOption; an empty list is treated as having no
        // option.
        if( issVod != null && issVod.getUiOptions() != null && !issVod.getUiOptions().isEmpty() )
        {
            return (UiOption) issVod.getUiOptions().get(0);
        }
        return null;
    }

    public List<LinkedItemDefinition> getLinkedItemDefinitions()
    {
        // Returns null, not an empty list, when either issVod or its definitions list is null.
        if( issVod != null && issVod.getLinkedItemDefinitions() != null)
        {
            return issVod.getLinkedItemDefinitions();
        }
        else
        {
            return null;
        }
    }

}
