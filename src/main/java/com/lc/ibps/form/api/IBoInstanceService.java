package com.lc.ibps.form.api;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * The form service's business-object data.
 */
public interface IBoInstanceService {

	APIResult<DataObjectModel> createDataObject(DataObjectVo vo);

	/** The stored row of the business object with that key; empty values when there is none. */
	APIResult<DataObjectModel> getDataObject(String boCode, int version, String id);

	/** Merges the object's new data into its values. */
	APIResult<DataObjectModel> mergeDataObject(DataObjectModel dataObject);

	/** Inserts or updates the object's row. */
	APIResult<BoResultVo> save(DataObjectModel dataObject);
}
