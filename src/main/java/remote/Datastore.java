/*
 * Immutable holder that pairs the channel with the codec used for its messages.
 */
package remote;

import app.platform.RemoteCodec;

/** The backend as transactions and commits see it: its channel and the serializer for its messages. */
public final class Datastore {
    public final Channel channel;
    public final RemoteCodec serializer;

    public Datastore(Channel channel, RemoteCodec serializer) {
        this.channel = channel;
        this.serializer = serializer;
    }
}
