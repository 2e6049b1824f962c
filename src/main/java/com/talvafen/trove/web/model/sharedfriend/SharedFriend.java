/*
 * A UserBase with two public fields added: free text about the friend and a rating.
 */
package com.talvafen.trove.web.model.sharedfriend;

import com.talvafen.trove.web.model.user.UserBase;

/**
 * A friend the current user shares with another user.
 */
public class SharedFriend extends UserBase {
    public String aboutMe;
    public Double rating;
}
