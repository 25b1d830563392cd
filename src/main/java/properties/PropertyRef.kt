package properties

typealias PropertyRef = kotlin.reflect.KProperty<*>
