package com.lannorel.configurator.model;

/**
 * This class is used to generate the promotion type of PortProductType without promotion extensions.
 *
 */
public class PromoPortProductType extends PortProductType implements PromoItem
{
    /**
     * Creates an instance of PromoPortProductType using the PortProductType object.
     * @param portProductType PortProductType object.
     */
    PromoPortProductType (PortProductType portProductType)
    {
        super (portProductType.getComponentType (), portProductType.getParentComponentType (), portProductType
            .getParentPortType ());
        for (UiPropertyType property : portProductType.getUiPropertyTypes ())
        {
            putUiProperty (property);
        }
    }

    /** {@inheritDoc} **/
    public String getPromoItemId ()
    {
        return null;
    }
}
