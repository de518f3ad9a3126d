package com.zenvolio.core.video.bean;

/**
 * A recommended business (an event, goods...) shown with a live: the room's VideoBusinessItem.
 */
public class BusinessItem extends VideoBusinessItem {
}
