/*
 * Creates new, empty StringDomain instances.
 */
package com.lannorel.configurator.model;

public class StringDomainFactory {

    public StringDomain create() {

        return new StringDomain();
    }

}
