package com.garvenia.area.event;

/** Posted when the city list was reordered or cities were deleted; the weather tab reloads its pages. */
public class AreaOrderEvent {
}
