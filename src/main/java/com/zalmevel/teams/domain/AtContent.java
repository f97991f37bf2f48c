package com.zalmevel.teams.domain;

import java.util.List;

/**
 * A text with its @ spans resolved.
 */
public class AtContent {
    public String content;
    public List<AtLink> atLinks;

    public AtContent(String content, List<AtLink> atLinks) {
        this.content = content;
        this.atLinks = atLinks;
    }
}
