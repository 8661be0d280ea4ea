package com.zenmerix.dzsdk.net.event;

/**
 * The room owner started the game.
 */
public class GameStartEvent {
}
