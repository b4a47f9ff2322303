// Stand-in for the esafirm image picker's ReturnMode, written for this project's calls only.
package com.esafirm.imagepicker.features

/**
 * The only mode this project asks for. The stand-in hands the pick to the system picker, which
 * always returns as soon as an image is chosen, so the mode does not change anything.
 */
enum class ReturnMode {
    ALL
}
