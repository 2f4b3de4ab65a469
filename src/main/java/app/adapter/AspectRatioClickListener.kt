package app.adapter

/** A row's tap, as AppItemClickListener reports it. */
typealias AspectRatioClickListener = AppItemClickListener
