package com.brilavik.client.utils.enums

/**
 * Selects the animation used when moving between screens.
 */
enum class TransferEnum {
    NORMAL,     //Regular jumps
    EXPLODE,    //Explode
    SLIDE,      //Slide
    FADE,       //Fade
    SHARE       //Shared element transition
}
