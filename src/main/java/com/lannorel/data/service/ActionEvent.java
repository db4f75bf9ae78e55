package com.lannorel.data.service;

/**
 * This enumeration defines the various types of action events available in the
 * Siebel Data Manager.
 * 
 */
public enum ActionEvent {
    QUERY, UPDATE, DELETE, CREATE, QUERY_NO_CHILDREN;
}
