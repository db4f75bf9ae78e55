package com.lannorel.configurator.model;

/**
 * Factory to create product paths.
 *
 */
public class ProductPathFactory {

  /**
   * Default constructor.
   * 
   */
    public ProductPathFactory() {
    }

    /**
      * Create a new instance of object.
      * @return the instance 
      */
    public ProductPath create(String encodeString) {
      
        ProductPath productPath = new ProductPath(encodeString);
        return productPath;
    }
}
