package com.fentazo.auctions.util;

/**
 * The consignment being put together by the sell process. The host activity keeps one for the
 * whole process and hands it to each step; the steps present here collect no values into it.
 */
public class ConsignmentRecordWrapper {
}
