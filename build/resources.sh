#!/usr/bin/env bash
# Android resources: filled in by the Resources work.
exit 0
