package ru.cyrera.vibeplayer.ui.gallery

/**
 * Key function that returns null for every item. It holds no state, so the single INSTANCE is
 * shared.
 */
class GalleryGridNoKey : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = GalleryGridNoKey()
    }
}
