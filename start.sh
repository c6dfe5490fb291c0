#!/usr/bin/env bash
# Builds the mod with its stand-ins (tests skipped) and starts the stand-in game: one player input a
# line on standard input, what the game shows on standard output. Config lands in ./run/config.
set -e
root="$(cd "$(dirname "$0")" && pwd)"
(cd "$root" && mvn -q -DskipTests package >&2)
exec java -javaagent:"$root/target/garnovel_inv-2.1.4.5-agent.jar" \
  -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" net.minecraft.standin.Start "$@"
