package com.brilavik.client.utils

object EmojiUtils {

    /**
     * Determine whether there are emoticons
     */
    fun containsEmoji(source: String): Boolean {
        val len = source.length
        for (i in 0 until len) {
            val codePoint = source[i]
            if (!isEmojiCharacter(codePoint)) {
                // Scans UTF-16 units: an emoji's surrogate pair or a control unit like 0x1 returns
                // true. An empty string returns false.
                return true
            }
        }
        return false
    }

    // True for ordinary characters; surrogate halves (used by emoji) fall outside these ranges
    private fun isEmojiCharacter(codePoint: Char): Boolean {
        return (
                codePoint.code == 0x0
                        || codePoint.code == 0x9
                        || codePoint.code == 0xA
                        || codePoint.code == 0xD
                        || codePoint in ' '..'\uD7FF'
                        || codePoint in '\uE000'..'\uFFFD'
                        || codePoint.code in 0x10000..0x10FFFF
                )
    }

}
