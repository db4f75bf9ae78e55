package com.lannorel.common.template;

import com.lannorel.data.service.IDataService;
import com.lannorel.data.service.QueryObject;

import java.util.List;

/**
 * İş nesnelerine ulaşmak için kullanılacak DAOlar için template yapısı sunar,
 * ID değerinden bir query oluşturup, bu queryi kullanarak iş nesnelerini getirir
 */
public abstract class DataAccessObject<T, ID> {

	public T queryById(IDataService source, ID id) {
		QueryObject query = constructQueryObjectForId(id);
		List<T> list = source.executeQuery(query);
		T retval = null;
		if (list != null && !list.isEmpty()) {
			retval = list.get(0);
			list = null;
		}
		return retval;
	}

	protected abstract QueryObject constructQueryObjectForId(ID id);
}
