package com.volokh.danylo.video_player_manager.meta;

/**
 * Stand-in for the video-player-manager library (not available here): what a playing item is
 * known by.
 */
public interface MetaData {
}
