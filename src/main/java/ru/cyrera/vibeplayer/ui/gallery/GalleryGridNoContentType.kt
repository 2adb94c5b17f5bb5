package ru.cyrera.vibeplayer.ui.gallery

/**
 * Content-type function that returns null for every item. It holds no state, so the single INSTANCE is
 * shared.
 */
class GalleryGridNoContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = GalleryGridNoContentType()
    }
}
