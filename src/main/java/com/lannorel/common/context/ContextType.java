package com.lannorel.common.context;

/**
 * Fixed set of three context kinds: quote, order and asset.
 */
public enum ContextType
{
    QUOTE, ORDER, ASSET
}
