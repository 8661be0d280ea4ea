package com.zenmerix.dzsdk.net.event;

/**
 * This user was kicked from the room.
 */
public class TickedEvent {
}
