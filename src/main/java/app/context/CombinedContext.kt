/*
 * Stores a coroutine context as a left-leaning chain, where each node holds one element plus
 * everything added before it on its left, ending in a plain element. Lookup, removal and equality
 * walk that chain from the newest element towards the innermost one, while fold visits elements
 * oldest first. Adding contexts always moves any continuation interceptor to the outermost node,
 * so a lookup for it matches on the first step of get.
 */
package app.context

import java.io.Serializable
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A [CoroutineContext] made of a [left] context and one more [element].
 */
class CombinedContext(
    val left: CoroutineContext,
    val element: CoroutineContext.Element
) : CoroutineContext, Serializable {
    /**
     * The newest element is checked first, so when a key occurs more than once the outermost match
     * wins; the innermost left is a plain context and is queried directly.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Each incoming element first replaces any element with the same key, then the interceptor is
     * re-appended last; for example, [A, I] plus B gives [[A, B], I], which reads A, B, I.
     */
    override fun plus(context: CoroutineContext): CoroutineContext = when {
        context === EmptyCoroutineContext -> this
        else -> context.fold<CoroutineContext>(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            // If removing the key left nothing, the new element alone becomes the whole context.
            if (removed === EmptyCoroutineContext) element else {
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(removed, element) else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else
                        CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // A match on the outer element is dropped by returning the left part unchanged.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // The identity check keeps this node when the key was absent from the whole chain, so
            // no new node is built.
            newLeft === left -> this
            // Collapsing to the bare element keeps the chain ending in a plain element rather than
            // a node wrapping an empty context.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    // Number of elements in this chain; the innermost left part counts as one element.
    private fun size(): Int {
        var cur = this
        // Starts at 2 because each node holds its element plus a left part; for [[A, B], C] the
        // count goes 2 and then 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =
        get(element.key) == element

    /**
     * Walks the other chain and requires every one of its elements, including the innermost left,
     * to be found by get on this chain.
     */
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as CoroutineContext.Element)
            }
        }
    }

    /**
     * Folding the left part before applying this element makes the operation see elements oldest
     * first.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    // Two chains are equal when they have the same size and every element of this one is found in the other.
    override fun equals(other: Any?): Boolean = other === this || other is CombinedContext &&
            other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * Joins the elements in fold order, so a chain of A then B prints as "[A, B]".
     */
    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
