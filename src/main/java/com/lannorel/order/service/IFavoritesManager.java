package com.lannorel.order.service;

import com.lannorel.order.domain.OrderTemplate;
import com.lannorel.order.domain.OrderTemplateHeaderInfo;

import java.util.List;

/**
 * Provides clients with a mechanism to query for favorites (order templates)
 * and perform requested actions on the records.
 */
public interface IFavoritesManager {

    /**
     * Initializes the manager.
     */
    public boolean init();

    /**
     * Exit the manager freeing any resources occupied.
     */
    public void exit();

    /**
     * Returns a List of available favorites sorted on name.
     * 
     * @param search
     * @return
     */
    public List<OrderTemplate> getOrderTemplates(String search);

    public OrderTemplate getOrderTemplate(String templateId);

    public void copyOrderTemplateToDestination(String templateId, String orderId);

    public void copyOrderTemplateItemToDestination(String templateId, String itemId, String orderId);

    public OrderTemplate copyOrderTemplate(String templateId, String name, String description);

    public boolean renameOrderTemplate(String templateId, String newName);

    /**
     * Returns a List of available favorites sorted on name. This provides an
     * option to return a trimmed version of the favorites instead of the full
     * Order if the favorites contain more than just head data.
     * 
     * @param search
     * @return
     */
    public List<OrderTemplateHeaderInfo> getOrderTemplateHeaders(String search);
}
