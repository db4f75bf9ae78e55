package com.lannorel.configurator.model;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;

/**
 * Base class for all promotion related models.
 * 
 */
public class PromoModel extends Model
{
    protected final Log logger = LogFactory.getLog (PromoModel.class);

    private Model relatedModel;

    /**
     * Constructor
     * 
     * @param referenceModel The base Model object on which the promotion is applied
     */
    public PromoModel (Model referenceModel)
    {
        // Check reference model
        if (referenceModel == null)
        {
            throw new RuntimeException ("The related Model can not be null.");
        }

        try
        {
            BeanUtils.copyProperties (referenceModel, this);
        }
        catch (BeansException e)
        {
            logger.error ("Can't copy properties from reference model: " + referenceModel.getId (), e);
        }

        relatedModel = referenceModel;

        // Copy group types.
        Collection<UiGroupType> colGroupTypes = referenceModel.getUiGroupTypes ();
        if (colGroupTypes != null && !colGroupTypes.isEmpty ())
        {
            for (UiGroupType gt : colGroupTypes)
            {
                // Group types are just template objects for GroupInstances,
                // so the originals are reused.
                setUiGroupType (gt);
            }
        }

        // Copy component types.
        Collection<ComponentType> colCompTypes = referenceModel.getComponentTypes ();
        if (colCompTypes != null && !colCompTypes.isEmpty ())
        {
            for (ComponentType ct : colCompTypes)
            {
                setComponentType (ct);
            }
        }
    }
}
