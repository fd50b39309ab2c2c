/*
 * Holds one text entry read from JSON, with its image and category fields.
 */
package com.evraria.module_main.entity

data class TextEntity(
    val img: String,
    val min_type: String,
    val title: String ,
    val type: String,
    val wx: String
)
