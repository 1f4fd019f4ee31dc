package com.lc.ibps.form.api;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;

/**
 * The form service's business-object definitions.
 */
public interface IBoDefService {

	/** Two definitions with their columns: [0] the process's (code, version), [1] the one bound to the form key. */
	APIResult<List<BoDefPo>> findBoDefs4BpmDefScritp(String boCode, int version, String formKey);
}
