package ru.cyrera.vibeplayer.ui.gallery

/**
 * Adapts an item-based content-type function to an index lookup. [index] must be in range.
 */
class GalleryGridContentTypeMapper(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
