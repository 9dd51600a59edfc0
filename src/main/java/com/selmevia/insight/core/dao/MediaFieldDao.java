/*
 * Picks out of a collection's fields the ones that carry a W4 type, keeping their order.
 */
package com.selmevia.insight.core.dao;

import com.selmevia.insight.core.domain.MediaCollection;
import com.selmevia.insight.core.domain.MediaField;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of media collections.
 */
public class MediaFieldDao {

	/**
	 * The fields of the collection that carry a W4 type.
	 */
	public List<MediaField> getW4MediaFields(MediaCollection mc) {
		List<MediaField> w4Fields = new ArrayList<MediaField>();
		for (MediaField mf : mc.getFields()) {
			// A field without a W4 type has null here and is left out; when no field is typed the
			// result is an empty list.
			if (mf.getW4Type() != null) {
				w4Fields.add(mf);
			}
		}
		return w4Fields;
	}

}
