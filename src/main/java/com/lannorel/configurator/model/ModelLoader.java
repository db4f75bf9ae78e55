package com.lannorel.configurator.model;

import com.lannorel.common.service.ISiebelClientService;

/**
 * Loads and returns a configuration model so it can be run by the engine.
 */
public interface ModelLoader extends ISiebelClientService {

    ComponentTypeFactory getComponentTypeFactory();

    void setComponentTypeFactory(ComponentTypeFactory componentTypeFactory);

    /**
     * Gets the model from the persisted root node and loads into cache.
     * 
     * @param modelId
     *            the Compound Model  root node.
     * @return the model, which is a runtime constraint network.
     */
    Model loadModel(String modelId);

    /**
     * Gets the model from the persisted root node and loads into cache.
     * 
     * @param rootNodeName
     *            the Compound Model root node name.
     * @return the model, which is a runtime constraint network.
     */
    Model loadModelByName(String rootNodeName);
    
    /**
     * Validates that the model version of the loaded model matches the current version.
     * 
     * @param model
     *            the loaded model.
     * 
     * @return true if model version values match and false if values do not match or if value
     *         specified in model is null.
     */
    public boolean validateVersionIsCurrent(Model model);
    
    /**
     * Gets the model from cache by its id.
     * 
     * @param modelId
     *            the Compound Model id.
     * @return the model, which is a runtime constraint network.
     */
    Model getModel(String modelId);

    /**
     * Gets the model from cache by the <em>name</em> of the Compound Model.
     * 
     * @param modelName
     *            the Compound Model <em>name</em>.
     * @return the model, which is a runtime constraint network, or null if the model is not already
     *         loaded.
     */
    Model getModelByName(String modelName);

    /**
     * Gets the latest <em>cached</em> model based on the product.
     * 
     * @param productId
     *            the Root Product Id
     * @return the model, which is a runtime constraint network, or null if the model is not already
     *         loaded
     */
    Model getLatestModel(String productId);

}
