#!/usr/bin/env bash
# Stand-in network for the plug stand-in: the plugs live in their own network namespace "plug"
# (the app binds local UDP 48899 on this host, so the plugs can't share it). A veth pair joins it:
# the app's side is 198.18.0.1, the plugs are 198.18.0.2 and 198.18.0.3 (/24, broadcast .255).
# Usage: netns.sh up | down | run   (run starts the plug stand-in in the namespace, in the foreground)
set -e
cd "$(dirname "$0")/../.."
case "${1:-up}" in
  up)
    if ! ip netns list | grep -qw plug; then
      ip netns add plug
      ip link add veth-app type veth peer name veth-plug
      ip link set veth-plug netns plug
      ip addr add 198.18.0.1/24 broadcast 198.18.0.255 dev veth-app
      ip link set veth-app up
      ip netns exec plug ip addr add 198.18.0.2/24 broadcast 198.18.0.255 dev veth-plug
      ip netns exec plug ip addr add 198.18.0.3/24 broadcast 198.18.0.255 dev veth-plug
      ip netns exec plug ip link set veth-plug up
      ip netns exec plug ip link set lo up
    fi ;;
  down)
    ip netns del plug 2>/dev/null || true
    ip link del veth-app 2>/dev/null || true ;;
  run)
    exec ip netns exec plug java -cp target/classes stubs.plug.PlugStandIn stubs/plugs.csv ;;
esac
