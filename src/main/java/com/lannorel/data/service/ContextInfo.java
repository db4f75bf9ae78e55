/*
 * Declares an empty abstract base type with no state or behavior.
 */
package com.lannorel.data.service;

public abstract class ContextInfo {
}
