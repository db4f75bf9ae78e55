/*
 * Port type that adds nothing to PortType beyond its own constructor.
 */
package com.lannorel.configurator.model;

public class PromPortType extends PortType {

    public PromPortType(String id) {
      super(id);
    }



}
