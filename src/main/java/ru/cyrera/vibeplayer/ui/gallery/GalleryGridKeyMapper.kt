package ru.cyrera.vibeplayer.ui.gallery

/**
 * Adapts an item-based key function to an index lookup. [index] must be a valid index into items, or
 * the list access throws.
 */
class GalleryGridKeyMapper(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
