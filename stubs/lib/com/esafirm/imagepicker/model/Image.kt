// Stand-in for the esafirm image picker's model.Image, written for this project's calls only.
package com.esafirm.imagepicker.model

/** A picked image, as a readable file at [path]. */
class Image(val path: String)
