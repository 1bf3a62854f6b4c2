package com.selnelix.basis.info;

/**
 * 行业 (a list item type that the ferry count screen declares but does not fill yet).
 */
public class Industry {
}
