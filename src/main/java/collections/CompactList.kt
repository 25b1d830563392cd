package collections

typealias CompactList<E> = ArrayList<E>
