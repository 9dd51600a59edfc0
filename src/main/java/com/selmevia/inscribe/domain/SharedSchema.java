package com.selmevia.inscribe.domain;

import com.selmevia.orion.editor.domain.Schema;

/**
 * The fields of a collection that are shared with the other collections.
 */
public class SharedSchema extends Schema {

}
