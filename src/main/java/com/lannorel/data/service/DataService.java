/*
 * Binds a domain object class to datasource field names and moves field values between domain
 * objects and the datasource layer through pluggable converters. setupFieldMaps loads the
 * per-class state: the field property map, the join definitions, and the split of mapped fields
 * into simple and reference fields, each taken from caches keyed by class name. The read, write
 * and name-substitution helpers all work against that current state. pushState and popState save
 * and restore it so another class can be processed and the outer one resumed. cleanup and
 * throwError reset the current class, and init and exit clear state around the parent client's own
 * lifecycle.
 */
package com.lannorel.data.service;

import com.lannorel.common.domain.AttributeType;
import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.HierarchicalBaseEntity;
import com.lannorel.common.domain.Money;
import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DataService extends SiebelClientService {

	protected final Log logger = LogFactory.getLog(getClass());	

	//The key in this map is the DO field name.
	//The value is a another map consisting of various datasource
	//binding properties for the field.
	//Properties used here are dsFieldName, fieldConverter and readOnly
	protected Map<String, Map<String, String>> fieldNameMap = null;

	//The key inside the map is the reference field name.
	//The value inside the map is a copy of the join definition
	//properties for that reference
	protected Map<String, Map<String, String>> childRefPickMap = null;	

	/**
	 * Mapped fields with a non-empty datasource name whose type is primitive, a boxed number,
	 * Boolean, Character, BigDecimal, String, Date, Money or AttributeType.
	 */
	protected List<Field> simpleFields = null;
	/**
	 * Mapped fields with a non-empty datasource name of any other type; fields with an empty
	 * datasource name are in neither list.
	 */
	protected List<Field> childRefFields = null;
	/**
	 * Class whose maps are currently loaded; setupFieldMaps compares its name to skip rebuilding,
	 * and cleanup sets it to null to force a rebuild.
	 */
	protected Class<? extends Object> doClass = null;
	/**
	 * In the code shown, only saved and restored with the other state by pushState and popState.
	 */
	protected Integer curRowNum = 0;	
	/**
	 * Holds six entries per pushState call, popped in reverse order by popState.
	 */
	protected Stack<Object> stateStack = null;

	private IDomainObjBrokerDao domainObjectBrokerDao = null;
	//Per-class caches keyed by the domain object class name
	private Map<String, Map<String, Map<String, String>>> fieldNameMapCache = null;
	private Map<String, Map<String, Map<String, String>>> childRefPickMapCache = null;
	private Map<String, List<Field>> simpleFieldsCache = null;
	private Map<String, List<Field>> childRefFieldsCache = null;
	
	protected String getFieldValueAsString(BaseEntity domainObj, Field field) throws SiebelException {
		return getValueAsString(getFieldValue(domainObj, field));
	}

	/**
	 * Floats are formatted through their decimal string with the root locale, no grouping and no
	 * fixed number of fraction digits, so 2.5f gives "2.5", 3.0f gives "3", and 1.0E10f gives
	 * "10000000000" instead of scientific notation. Every other non-null value uses toString.
	 */
	public static String getValueAsString(Object value){
		if (value == null){
			return null;
		}
		if (value instanceof Float){
			DecimalFormat df = new DecimalFormat();
	        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ROOT));
	        df.setMinimumFractionDigits(0);
	        df.setMaximumFractionDigits(Integer.MAX_VALUE);
	        df.setGroupingUsed(false);
	        return df.format(Double.parseDouble(value.toString()));
		}
		return value.toString();
	}
	
	protected Object getFieldValue(BaseEntity domainObj, Field field) 
			throws SiebelException{
		//Fields marked as read-only are not read
		if(isReadOnly(field)){
			return null;
		}
		
		Object retVal = null;
		IFieldValueConverter fildValueConverter = getFieldValueConverter(field);
		
		if(!field.isAccessible()){
			field.setAccessible(true);
		}
		
		// The converter is chosen by the field's fieldConverter property, falling back to the
		// default converter; an access failure becomes a DataAccessException and resets the
		// current class state before it is thrown.
		try{
			retVal = fildValueConverter.getFieldValue(domainObj, field);
		}catch(IllegalAccessException e){
			throwError(new DataAccessException(e, 
					DataAccessException.ErrorAccessingDomainObjField, 
					domainObj.getName(), field.getName()), true);
		}
		return retVal;
	}
	
	private boolean isReadOnly(Field field){
		Map<String, String> fieldProps = fieldNameMap.get(field.getName());
		return fieldProps != null ? "Y".equalsIgnoreCase(fieldProps.get(
				"readOnly")) : false;
	}
	
	protected String getDsFieldName(String doFieldName){
		Map<String, String> fieldProps = fieldNameMap.get(doFieldName);
		return fieldProps != null ? fieldProps.get(
				"dsFieldName") : null;
	}
	
	/**
	 * Linear scan over every field's properties, used to accept names in a query that are already
	 * datasource names.
	 */
	protected boolean isDsFieldName(String dsFieldName){
		for(Map<String, String> fieldProperties : fieldNameMap.values()){
			if(fieldProperties != null && dsFieldName.equals(
					fieldProperties.get(
							"dsFieldName"))){
				return true;
			}
		}
		return false;
	}
	
	public IDomainObjBrokerDao getDomainObjectBrokerDao() {
		return domainObjectBrokerDao;
	}
	
	public void setDomainObjectBrokerDao(IDomainObjBrokerDao domainObjectBrokerDao) {
		this.domainObjectBrokerDao = domainObjectBrokerDao;
	}
	
	public Map<String, IFieldValueConverter> getFieldValueConverters(){
		if(domainObjectBrokerDao != null){
			// The broker must be a DomainObjBrokerDao, since the cast would otherwise throw;
			// without a broker the map is empty, so no converter is found.
			return ((DomainObjBrokerDao)domainObjectBrokerDao).getFieldValueConverters();
		} else{
			return new HashMap<String, IFieldValueConverter>();
		}
	}
	
	private IFieldValueConverter getFieldValueConverter(Field field){
		String doFieldName =  field.getName();
		Map<String, String> fieldProps = fieldNameMap.get(doFieldName);
			
		if(fieldProps != null && StringUtils.isNotEmpty(fieldProps.get(
				"fieldConverter"))){
			// The fieldConverter property is a key into the broker's converter map.
			return getFieldValueConverters().get(fieldProps.get(
					"fieldConverter"));
		}else{
			return getFieldValueConverters().get(
					"Default Field Value Converter");
		}
	}
	
	/**
	 * Current and cached class state is cleared first; converters are initialised only when the
	 * parent client's init succeeds.
	 */
	public boolean init(){
		cleanup();
		cleanCache(null);
		if(super.init()){
			for(IFieldValueConverter converter : 
				getFieldValueConverters().values()){
				converter.init();
			}
			return true;
		}
		return false;
	}
	
	public void exit(){
		cleanup();
		cleanCache(null);
		super.exit();
	}

	/**
	 * Unlike getFieldValue, this does not check readOnly, so read-only fields are still written.
	 */
	protected void setFieldValue(BaseEntity domainObj, Field field, Object dsFieldValue){
		if(!field.isAccessible()){
			field.setAccessible(true);
		}
		
		IFieldValueConverter fildValueConverter = getFieldValueConverter(field);
		
		try{
			fildValueConverter.setFieldValue(domainObj, field, dsFieldValue);
		}catch(IllegalAccessException e){
			throwError(new DataAccessException(e, 
					DataAccessException.ErrorAccessingDomainObjField, 
					domainObj.getName(), field.getName()), true);
		}
	}

	/**
	 * Walks from the given class up through its superclasses and returns the first declared field
	 * of that name, so a subclass field hides a same-named superclass field; returns null when no
	 * class in the chain declares it.
	 */
	public static Field searchClassForField(
			Class<? extends Object> doClass, String fieldName){
		Field field = null;
		Class<? extends Object> doSuperClass = doClass;
		
		while(field == null && doSuperClass != null){
			try{
				field = doSuperClass.getDeclaredField(fieldName);
			}catch(NoSuchFieldException e){
				doSuperClass = doSuperClass.getSuperclass();
            }
		}
		return field;
	}
	
	protected void setupFieldMaps(Class<? extends Object> newClass, IEntityMapping doPamming){
		
		Field field = null;
		String doFieldName = null;
		String dsFieldName = null;
		ArrayList<Field> tempArray = null;
		
		//If we are processing the same class (without cleanup), 
		//then field maps are already synthesized.
		if(doClass != null && 
				newClass.getName().equals(doClass.getName())){
			return;
		}

		fieldNameMap = null;
		childRefPickMap = null;
		simpleFields = null;
		childRefFields = null;
			
		doClass = newClass;
		String newClassName = newClass.getName();
			
		//Cache field name map
		if(fieldNameMapCache != null && 
				fieldNameMapCache.containsKey(newClassName)){
			fieldNameMap = fieldNameMapCache.get(newClassName);
		} else{
			if(fieldNameMapCache == null){
				fieldNameMapCache = new HashMap<String, Map<String, Map<String, String>>>();
			}
			
			if(doPamming.getDoFieldNameToDsFieldNameMap() != null){
				// Only the outer map is copied; the per-field property maps are the mapping's own
				// instances.
				fieldNameMap = new HashMap<String, Map<String, String>>(doPamming.getDoFieldNameToDsFieldNameMap());
			}
			// The cache stores the same instance as the current field, so clearing one in cleanup
			// also empties the other.
			fieldNameMapCache.put(newClassName, fieldNameMap);
		}
		
		//Cache child reference picks
		if(childRefPickMapCache != null && 
				childRefPickMapCache.containsKey(newClassName)){
			childRefPickMap = childRefPickMapCache.get(newClassName);
		} else{
			if(childRefPickMapCache == null){
				childRefPickMapCache = new HashMap<String, Map<String, Map<String, String>>>();
			}
			
			if(doPamming.getDoJoinDefsMap() != null){
				HashMap<String, String> joinMap = null;
				Map<String, Map<String, String>> doJoinDefsMap = doPamming.getDoJoinDefsMap();
				childRefPickMap = new HashMap<String, Map<String, String>>();
				
				String refKey = null;
				Iterator<String> iter = doJoinDefsMap.keySet().iterator();
				while(iter.hasNext()){
					refKey = iter.next();
					// Each join definition is copied one level deep, so changes to the copy do not
					// reach the mapping.
					joinMap = new HashMap<String, String>(doJoinDefsMap.get(refKey));
					childRefPickMap.put(refKey, joinMap);
				}
			}				
			childRefPickMapCache.put(newClassName, childRefPickMap);
		}
		
		//Cache simple field list
		if(simpleFieldsCache != null && 
				simpleFieldsCache.containsKey(newClassName)){
			simpleFields = simpleFieldsCache.get(newClassName);
		} else{
			if(simpleFieldsCache == null){
				simpleFieldsCache = new HashMap<String, List<Field>>();
			}
			
			//Create simpleFields list
			Iterator<String> iter =  fieldNameMap.keySet().iterator();
			while(iter.hasNext()){
				doFieldName = iter.next();
				field = searchClassForField(doClass, doFieldName);
					
				if(field == null){
					throwError(new DataAccessException(
							DataAccessException.
							InvalidDomainObjClassField, 
							newClassName, doFieldName), true);
				}
					
				dsFieldName = getDsFieldName(doFieldName);
					
				// Fields mapped to an empty or missing datasource name are skipped entirely.
				if(dsFieldName != null && dsFieldName.length() != 0){
					Class<? extends Object> fieldType = field.getType();
					if(field.getType().isPrimitive() || 
							fieldType.equals(Boolean.class) || 
							fieldType.equals(boolean.class) ||
							fieldType.equals(Character.class) ||
							fieldType.equals(Byte.class) || 
							fieldType.equals(Short.class) || 
							fieldType.equals(Integer.class) ||  
							fieldType.equals(Long.class) || 
							fieldType.equals(Float.class) || 
							fieldType.equals(Double.class) || 
							fieldType.equals(BigDecimal.class) ||
							fieldType.equals(String.class) || 
							fieldType.equals(Date.class) || 
							fieldType.equals(Money.class) ||
							fieldType.equals(AttributeType.class)
							){
						
						if(simpleFields == null){
							simpleFields = new ArrayList<Field>();
						}
						simpleFields.add(field);
					} else{
						if(tempArray == null){
							tempArray = new ArrayList<Field>();
						}
						tempArray.add(field);
					}
				}
			}
			simpleFieldsCache.put(newClassName, simpleFields);
		}
		
		if(childRefFieldsCache != null && 
				childRefFieldsCache.containsKey(newClassName)){
			childRefFields = childRefFieldsCache.get(newClassName);
		} else{
			if(childRefFieldsCache == null){
				childRefFieldsCache = new HashMap<String, List<Field>>();
			}
			// The reference list comes from tempArray, which is only filled when the simple field
			// list was built in this same call.
			childRefFields = tempArray;
			childRefFieldsCache.put(newClassName, childRefFields);
		}		
	}
	
	/**
	 * This method swaps the do field names enclosed in square braces
	 * with datasource field names, each optionally preceded by prefix.
	 * Names that are already datasource field names are kept, unknown
	 * names are left as they are.
     * 
     * @param queryExpr - query expression string with field names passed as domain object field names enclosed within square
     * brackets
     * @param prefix - naming context of fields in query expression
	 * @return String representing query expressing with datasource field names
	 */
	protected String substFieldNames(String queryExpr, String prefix){
		String dsQueryExpr = "";
		String doFieldName = null;
		String dsFieldName = null;
		int start = 0;
		int end = 0;
		int cur = 0;
		
		// Every '[' must have a matching ']' after it; otherwise indexOf returns -1 and substring
		// throws. Example with a mapped to "A" and prefix "x.": "[a] = 1 and [b]" becomes "[x.A] =
		// 1 and [b]". The text up to and including each '[' is copied, a known name is replaced
		// and copying resumes at its ']', and an unknown name is copied unchanged from just after
		// '['.
		start = queryExpr.indexOf('[', end);
		if(start == -1){
			return queryExpr;
		}
		dsQueryExpr = queryExpr.substring(0, start + 1);
		
		do{
			end = queryExpr.indexOf(']', start);
			doFieldName = queryExpr.substring(start + 1, end);
			dsFieldName = getDsFieldName(doFieldName);
			
			if(dsFieldName == null && isDsFieldName(doFieldName)){
				dsFieldName = doFieldName;
			}
			
			if(dsFieldName != null && dsFieldName.length() > 0){
				if(prefix != null){
					dsFieldName = prefix + dsFieldName;
				} 
				dsQueryExpr = dsQueryExpr.concat(dsFieldName);
				cur = end;
			} else{
				cur = start + 1;
			}
			start = queryExpr.indexOf('[', end);
			dsQueryExpr = dsQueryExpr.concat(queryExpr.substring(cur, start == -1 ? 
					queryExpr.length() : start + 1));
		}while(start != -1);

		return dsQueryExpr;
	}
	
	protected String substSortFieldNames(String sortExpr){
		String dsSortExpr = sortExpr;
		String doFieldName = null;
		String dsFieldName = null;
		Field field = null;
		
		Map<String, String> dsNames = new HashMap<String, String>();
		for(int i = 0; simpleFields != null && i < simpleFields.size(); ++i){
			field = simpleFields.get(i);
			doFieldName = field.getName();
			dsFieldName = getDsFieldName(doFieldName);
			dsNames.put(doFieldName, dsFieldName);
		}
		StringBuffer sb = new StringBuffer();
		// Matches identifier-like tokens (a letter, '_' or '$', then letters, digits, '_' or '$').
		// Only names of simple fields are replaced, so with name mapped to "Full Name", "name
		// DESC, id" becomes "Full Name DESC, id" when id is not a simple field. quoteReplacement
		// keeps any '$' or '\' in a datasource name literal.
		Matcher m = Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*").matcher(sortExpr);
		while(m.find()){
			dsFieldName = dsNames.get(m.group());
			m.appendReplacement(sb, Matcher.quoteReplacement(
					dsFieldName != null ? dsFieldName : m.group()));
		}
		m.appendTail(sb);
		dsSortExpr = sb.toString();
		return dsSortExpr;
	}
	
	/**
	 * Every element must be a HierarchicalBaseEntity. The list is changed in place: each non-root
	 * item that the root's getItemById finds a parent for is attached to that parent and removed.
	 * What remains is the root items plus any items no root could place.
	 */
	protected List<BaseEntity> buildHierarchy(List<BaseEntity> resultList){
		HierarchicalBaseEntity rootItem = null;
		HierarchicalBaseEntity childItem = null;
		HierarchicalBaseEntity parentItem = null;
		
		for(int i = 0; resultList != null && i < resultList.size(); ++i){
			rootItem = (HierarchicalBaseEntity)resultList.get(i);
			if(rootItem.isRoot()){
				for(int j = 0; j < resultList.size(); ++j){
					childItem = (HierarchicalBaseEntity)resultList.get(j);
					if(!childItem.isRoot()){
						parentItem = rootItem.getItemById(childItem.getHierarchyParentId());
						if(parentItem != null){
							parentItem.addHierarchyChild(childItem);
							resultList.remove(j);
							// Removing an element before the outer index shifts the current root
							// down one slot, so i follows it.
							if(j < i){
								--i;
							}
							// Restarts the inner scan from index 0 after the increment, because a
							// newly attached item may be the parent of an item skipped earlier.
							j = -1;
						}
					}
				}
			}
		}
		return resultList;
	}
	
	protected void pushState(){
		if(stateStack == null){
			stateStack = new Stack<Object>();
		}

		stateStack.push(fieldNameMap);
		stateStack.push(childRefPickMap);
		stateStack.push(simpleFields);
		stateStack.push(childRefFields);
		stateStack.push(doClass);
		stateStack.push(curRowNum);
	}
	
	protected void popState(){
		if(stateStack == null){
			return;
		}
		// Pops must mirror the push order exactly; calls must be balanced with pushState, since
		// popping an empty stack throws EmptyStackException.
		curRowNum = (Integer)stateStack.pop();
		doClass = (Class)stateStack.pop();
		childRefFields = (ArrayList<Field>)stateStack.pop();
		simpleFields = (ArrayList<Field>)stateStack.pop();
		childRefPickMap = (HashMap<String, Map<String, String>>)stateStack.pop();
		fieldNameMap = (HashMap<String, Map<String, String>>)stateStack.pop();
	}
	
	/**
	 * With a class, its entries are dropped from all four caches; with null, only entries stored
	 * under a null key are removed.
	 */
	protected void cleanCache(Class<? extends Object> doClass){
		if(doClass != null){
			if(fieldNameMapCache != null){
				fieldNameMapCache.remove(doClass.getName());
			}
			if(childRefPickMapCache != null){
				childRefPickMapCache.remove(doClass.getName());
			}
			if(simpleFieldsCache != null){
				simpleFieldsCache.remove(doClass.getName());
			}
			if(childRefFieldsCache != null){
				childRefFieldsCache.remove(doClass.getName());
			}
		} else{
			if(fieldNameMapCache != null){
				fieldNameMapCache.remove(null);
			}
			if(childRefPickMapCache != null){
				childRefPickMapCache.remove(null);
			}
			if(simpleFieldsCache != null){
				simpleFieldsCache.remove(null);
			}
			if(childRefFieldsCache != null){
				childRefFieldsCache.remove(null);
			}
		}
	}
	
	/**
	 * The current maps and lists are cleared in place, which also empties the cached entries that
	 * share them. The class's cache entries are then removed and the current class is reset, so
	 * the next setupFieldMaps call rebuilds from the mapping.
	 */
	protected void cleanup(){
		if(fieldNameMap != null){
			fieldNameMap.clear();
		}
		if(childRefPickMap != null){
			childRefPickMap.clear();
		}
		if(simpleFields != null){
			simpleFields.clear();
		}
		if(childRefFields != null){
			childRefFields.clear();
		}
		if(doClass != null){
			cleanCache(doClass);
		}
		doClass = null;
	}	

	/**
	 * Always throws, so code after a call to it in the same branch is never reached.
	 */
	protected void throwError(RuntimeException e, boolean bCleanUp){
		if(bCleanUp){
			cleanup();
		}
		throw e;
	}

	/**
	 * The base implementation invokes nothing and returns null; subclasses can override it.
	 */
	public String invokeBCMethod(InvokeMethodRequest request) {
		return null;
	}
}
