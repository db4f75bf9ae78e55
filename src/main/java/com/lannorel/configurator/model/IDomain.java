/*
 * Serializable domain contract: whether it is bound to a value, that value, and whether it is
 * empty.
 */
package com.lannorel.configurator.model;

import java.io.Serializable;

public interface IDomain extends Serializable {
    public boolean isBound();
    
    public IDomain getValue();
    
    public boolean isEmpty();
}
