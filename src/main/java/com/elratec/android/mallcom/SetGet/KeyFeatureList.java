package com.elratec.android.mallcom.SetGet;

/**
 * A product's key feature; the product page only keeps an empty list of these.
 */
public class KeyFeatureList {
}
