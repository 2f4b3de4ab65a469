/*
 * Holds the category list read from the categories file, empty until filled.
 */
package model

import app.model.PurchaseItem

/**
 * The categories file: {"categories": [PurchaseItem...]}.
 */
class CategoryResponse {
    var categories: List<PurchaseItem> = ArrayList()
}
