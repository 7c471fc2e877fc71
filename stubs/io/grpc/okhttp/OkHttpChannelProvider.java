/*
 * Stand-in for grpc-okhttp, the gRPC transport that an Android app ships and that gRPC looks for on
 * Android. Under Robolectric gRPC takes its Android path (android.app.Application loads) and finds
 * no transport, so the About Me dialog's Cloud Speech client could not be built. Written for this
 * project: a plain stand-in that hands out the channel builders of the JVM transport the build
 * has (grpc-netty-shaded, found through its service file). A channel connects only when a call is
 * made; building and shutting down a client touches no network.
 */
package io.grpc.okhttp;

import io.grpc.ChannelCredentials;
import io.grpc.InternalManagedChannelProvider;
import io.grpc.InternalServiceProviders;
import io.grpc.ManagedChannelBuilder;
import io.grpc.ManagedChannelProvider;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.Collections;

public final class OkHttpChannelProvider extends ManagedChannelProvider {

    private final ManagedChannelProvider jvm = InternalServiceProviders.getCandidatesViaServiceLoader(
            ManagedChannelProvider.class, ManagedChannelProvider.class.getClassLoader()).iterator().next();

    @Override
    protected boolean isAvailable() {
        return InternalManagedChannelProvider.isAvailable(jvm);
    }

    @Override
    protected int priority() {
        return 5;
    }

    @Override
    protected ManagedChannelBuilder<?> builderForAddress(String name, int port) {
        return InternalManagedChannelProvider.builderForAddress(jvm, name, port);
    }

    @Override
    protected ManagedChannelBuilder<?> builderForTarget(String target) {
        return InternalManagedChannelProvider.builderForTarget(jvm, target);
    }

    @Override
    protected NewChannelBuilderResult newChannelBuilder(String target, ChannelCredentials creds) {
        return InternalManagedChannelProvider.newChannelBuilder(jvm, target, creds);
    }

    @Override
    protected Collection<Class<? extends SocketAddress>> getSupportedSocketAddressTypes() {
        return Collections.singleton(InetSocketAddress.class);
    }
}
