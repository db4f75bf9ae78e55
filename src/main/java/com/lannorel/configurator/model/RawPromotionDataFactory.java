package com.lannorel.configurator.model;

import com.lannorel.common.annotation.AWFVisibleForTesting;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.template.DataAccessObject;
import com.lannorel.common.template.IFactory;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.IssPromotion;
import com.lannorel.configurator.domain.IssPromotionComponent;
import com.lannorel.configurator.domain.IssPromotionItem;
import com.lannorel.data.service.IDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RawPromotionDataFactory implements IFactory<RawPromotionData, String> {

    protected static final Log logger = LogFactory
            .getLog(RawPromotionDataFactory.class);
    protected final IDataService source;
    private IssPromotionAggregatePricingTransformer issPromotionAggregatePricingTransformer;

    /**
     * Constructor. Uses a default transformer
     *
     * @param dataService
     */
    public RawPromotionDataFactory(IDataService dataService) {
       this(dataService, new IssPromotionAggregatePricingTransformer());
    }

    /**
     * Constructor private to the package, intended for unit testing.
     *
     * @param dataService the dataservice to use.
     * @param issPromotionAggregatePricingTransformer a transformer to convert
     *        from vendor specific data structures (IssPromotionAggregatePricingComponent) to generic
     *        data structures (PromotionAggregatePricingData).
     *
     */
    @AWFVisibleForTesting
    RawPromotionDataFactory(IDataService dataService,
            IssPromotionAggregatePricingTransformer issPromotionAggregatePricingTransformer) {
        this.source = dataService;
        this.issPromotionAggregatePricingTransformer = issPromotionAggregatePricingTransformer;
    }


    /**
     * Obtain all of the component data associated with promotionId, including
     * all subcomponent data associated with each component
     *
     * @return the promotion data structure, given a promotionId, or null if
     *         there is no definition for it
     * @param promotionId the internal promotion Id whose children will be
     *            retrieved
     */
    public RawPromotionData create(String promotionId) {

        try {
            DataAccessObject<IssPromotion, String> dao = new IssPromotionDao();
            IssPromotion issPromotion = dao.queryById(source, promotionId);

            // Clean up.
            dao = null;

            if (issPromotion != null) {
                // Extract the structure of the product tree
                List<IssPromotionItem> rootItems = findIssPromotionItemRoots(issPromotion);
                Map<String, List<IssPromotionItem>> issPromotionIdToIssPromotionItemChildren =
                    constructNonRootMapOfPromotionItemIdToChildren(issPromotion,
                                                                   rootItems);

                // Provide a structure to quickly find out if a product has been
                // selected as a component of this promotion
                Map<String, String> pricingItemsProductIdToProductName =
                    createPromotionPricingComponents(issPromotion);

                List<PromotionAggregatePricingData> aggregatePrices =
                        issPromotionAggregatePricingTransformer.transform(
                                issPromotion.getPromotionAggregatePricingComponents());

                int maxInstanceQty = issPromotion.getMaxInstanceQty() != null ? issPromotion.getMaxInstanceQty() : 0;

                // Return an aggregate object containing all of the above
                return new RawPromotionData(issPromotion.getId(),
                                            issPromotion.getName(),
                                            issPromotion.getPromotionId(),
                                            issPromotion.getPromotionType(),
                                            issPromotion.getDescription(),
                                            issPromotion.getInstances(),
                                            issPromotion.getEndDate(),
                                            issPromotion.getStartDate(),
                                            issPromotion.getPromVersion(),
                                            rootItems,
                                            pricingItemsProductIdToProductName,
                                            issPromotionIdToIssPromotionItemChildren,
                                            aggregatePrices, maxInstanceQty);
            }
        } catch (Exception e) {
            // log the exception here
            logger.error(e);
            throw new LannorelRuntimeException(e);
        }
        logger.error("No definition for promotion " + promotionId);
        return null;
    }

    private Map<String, String> createPromotionPricingComponents(
            IssPromotion issPromotion) {
        Map< String, String> pricingItemIds = new HashMap< String, String>();
        
        if(issPromotion.getPromotionComponents() != null){
            for (IssPromotionComponent promotionComponent : issPromotion.getPromotionComponents()) {
                pricingItemIds.put(promotionComponent.getProductId(), promotionComponent.getProductName());
            }
        }
        
        return pricingItemIds;
    }

    /**
     * Returns the root nodes in the component tree.
     *
     * @param issPromotion incoming structure for which roots should be found
     *
     * @return list of the promotion items that have no parent promotion item
     */
    private List<IssPromotionItem> findIssPromotionItemRoots(IssPromotion issPromotion) {
        List<IssPromotionItem> rootList = new ArrayList<IssPromotionItem>();

        if(issPromotion.getPromotionItems() != null){
            for (IssPromotionItem issPromotionItem : issPromotion.getPromotionItems()) {
                if (issPromotionItem.getParentPromotionItemId() == null || issPromotionItem.getParentPromotionItemId().isEmpty()) {
                    logger.debug("*****ComponentTypes: ");
                    logger.debug("promotionItem.getId() = " + issPromotionItem.getId());

                    rootList.add(issPromotionItem);
                }
            }
        }

        return rootList;
    }

    /**
     * Builds a map of promotion item Ids to their children, walking the tree
     * from the given roots and splitting combined port and default records.
     *
     * @param issPromotion the promotion whose items are mapped
     * @param issPromotionItemRoots the root items of the promotion
     * @return map of parent Ids to a list of children
     */
    private Map<String, List<IssPromotionItem>> constructNonRootMapOfPromotionItemIdToChildren(
            IssPromotion issPromotion,
            List<IssPromotionItem> issPromotionItemRoots) {

        Map<String, List<IssPromotionItem>> promItemToChildrenMap = new HashMap<String, List<IssPromotionItem>>();
        if (issPromotion == null || issPromotion.getPromotionItems() == null) return promItemToChildrenMap;


        HashMap<String, ArrayList<IssPromotionItem>> initialPromItemToChildrenMap = new HashMap<String, ArrayList<IssPromotionItem>>();
        Map<String, String> childPromoItemIdToParentItem = new HashMap<String, String>();
        for (IssPromotionItem issPromotionItem : issPromotion.getPromotionItems()) {
            // ignore all root items
            if (issPromotionItem.getParentPromotionItemId() != null && issPromotionItem.getParentPromotionItemId().isEmpty() == false) {
                String parentId = issPromotionItem.getParentPromotionItemId();
                if (initialPromItemToChildrenMap.containsKey(parentId)) {
                    ArrayList<IssPromotionItem> existingList = initialPromItemToChildrenMap.get(parentId);
                    existingList.add(issPromotionItem);
                } else {
                    ArrayList<IssPromotionItem> aList = new ArrayList<IssPromotionItem>();
                    aList.add(issPromotionItem);
                    initialPromItemToChildrenMap.put(parentId, aList);
                }
                
                childPromoItemIdToParentItem.put(issPromotionItem.getId(), parentId);
            }
        }

        // Perform a breadth first search on the nodes starting with the supplied roots.
        LinkedList<IssPromotionItem> processingList = new LinkedList<IssPromotionItem>(issPromotionItemRoots);
        while (processingList.isEmpty() == false) {
            IssPromotionItem currentItem = processingList.remove();
            ArrayList<IssPromotionItem> currentChildren = initialPromItemToChildrenMap.get(currentItem.getId());
            
            // Split 'combined' port and default records where a port is expected at this depth of the tree
            // and the item has not been domain modified
            if (!StringUtils.isEmpty(currentItem.getSubObjVODNum()) && isPortExpectedHere(currentItem, childPromoItemIdToParentItem) && !currentItem.getDomainModifiedFlag()) {
               // transform and split
                splitCombinedPortAndDefaultRecords(promItemToChildrenMap,
                                                   childPromoItemIdToParentItem,
                                                   currentItem,
                                                   currentChildren);
            } else {
                promItemToChildrenMap.put(currentItem.getId(), currentChildren);
            }

            if (currentChildren != null) {
                processingList.addAll(currentChildren);
            }
        }

        return promItemToChildrenMap;
    }
	private boolean isPortExpectedHere(IssPromotionItem currentItem, Map<String, String> childPromoItemIdToParentItem) {
		boolean isEvenNumberInPathToRoot = false;
		
		// loop back towards the root, toggling the flag for each ancestor in this path to the root
        for (String currentKey = childPromoItemIdToParentItem.get(currentItem.getId());currentKey != null; currentKey = childPromoItemIdToParentItem.get(currentKey))
        {
        	isEvenNumberInPathToRoot = !isEvenNumberInPathToRoot;
        }
        
		return isEvenNumberInPathToRoot;
	}

    /**
     * Creates a default product record from the port's sub object data and
     * attaches it as the only child of the port. The port's original children
     * become children of the new default record.
     *
     * @param promItemToParentMap the map to which the new record will be added.
     *        Existing associations will be changed.
     * @param reverseLookup map of child Ids to parent Ids, updated for the moved children
     * @param portItemToSplit the record for the port
     * @param currentChildren the original children of this port
     */
    private void splitCombinedPortAndDefaultRecords(
            Map<String, List<IssPromotionItem>> promItemToParentMap, Map<String, String> reverseLookup, 
            final IssPromotionItem portItemToSplit, List<IssPromotionItem> currentChildren) {
        IssPromotionItem newItem = new IssPromotionItem();
        String newItemId = "PROD-" + portItemToSplit.getSubObjVODNum();
		newItem.setId(newItemId);
        newItem.setItemName(portItemToSplit.getSubObjName());
        newItem.setProductId(portItemToSplit.getSubObjVODNum());
        
        newItem.setSubObjVODNum(portItemToSplit.getSubObjVODNum());
        newItem.setParentPromotionItemId(portItemToSplit.getId());
        newItem.setDefaultQuantity("1");
        
        newItem.setAttributes((ArrayList) portItemToSplit.getAttributes());
        
        // remove from port
        portItemToSplit.setSubObjName(null);
        portItemToSplit.setSubObjVODNum(null);
        portItemToSplit.setAttributes(null);
        
        // if children, set current default as parent
        if (currentChildren != null)
        {
	        promItemToParentMap.put(newItem.getId(), currentChildren);
	        
	    	// redirect parentage
	    	for (IssPromotionItem item : currentChildren)
	    	{
	    		reverseLookup.put(item.getId(), newItemId);
	    	}
        }
        
        // attach default to port
        ArrayList<IssPromotionItem> aList = new ArrayList<IssPromotionItem>();
        aList.add(newItem);
        promItemToParentMap.put(portItemToSplit.getId(), aList);
    }
}
