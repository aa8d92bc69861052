// Stands for the Meiqia chat SDK's message model (obfuscated com.meiqia.core.b.f):
// i() the conversation key, l() the sender's name, b() the text.
package com.meiqia.core.b;

public class f {
    private final String conversation, from, content;

    public f(String conversation, String from, String content) {
        this.conversation = conversation;
        this.from = from;
        this.content = content;
    }

    public String i() {
        return conversation;
    }

    public String l() {
        return from;
    }

    public String b() {
        return content;
    }
}
