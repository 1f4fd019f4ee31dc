package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.exception.BaseException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * XML helpers over dom4j.
 */
public class Dom4jUtil {
	/** Namespace-aware parse of an XML string. */
	public static Document loadXml(String xml) {
		try {
			return DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			throw new BaseException(e);
		}
	}
}
