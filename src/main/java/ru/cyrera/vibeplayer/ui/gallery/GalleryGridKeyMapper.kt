package ru.cyrera.vibeplayer.ui.gallery

/**
 * Adapts an item-based key function to an index lookup. p1 must be a valid index into items, or
 * the list access throws.
 */
class GalleryGridKeyMapper(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return key.invoke(items[p1])
    }
}
