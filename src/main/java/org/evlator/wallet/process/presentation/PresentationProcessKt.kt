package org.evlator.wallet.process.presentation
